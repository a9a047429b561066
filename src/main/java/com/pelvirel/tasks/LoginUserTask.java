package com.pelvirel.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.pelvirel.services.UserService;
import com.pelvirel.services.UserServiceFactory;

/**
 * Provides a async task class for logon using {@link UserService}.
 */
public class LoginUserTask extends AsyncTask<String, Void, Boolean> {
  private static final String TAG = "LoginUserTask";

  private final UserService mLoginService;
  private OnLoginListener mOnLoginListener;

  /**
   * Initializes a new instance of {@link LoginUserTask}.
   * @param listener The {@link OnLoginListener} listener
   */
  public LoginUserTask(OnLoginListener listener) {
    mLoginService = UserServiceFactory.getInstance();
    mOnLoginListener = listener;
  }

  /**
   * Initializes the listener when task starts.
   */
  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    // Runs on the UI thread before the background login; the listener must be non-null.
    mOnLoginListener.onLoginStarted();
  }

  /**
   * Executes the logon task.
   *
   * @param params The username and password
   * @return A {@link Boolean} result determining if logon was successfull.
   */
  @Override
  protected Boolean doInBackground(String... params) {
    try {
      // Expects the username at index 0 and the password at index 1. Fewer arguments throw, and
      // that is caught below and reported as a failed login.
      return mLoginService.login(params[0], params[1]);
    } catch (Exception ex) {
      // Log.e throws on a null message, and some exceptions carry no message.
      Log.e(TAG, "Login failed", ex);
    }
    // Any exception is reported to the listener as a failed login.
    return false;
  }

  /**
   * Returns a boolean result from the login task.
   *
   * @param success A {@link Boolean} determining if logon was successful.
   */
  @Override
  protected void onPostExecute(Boolean success) {
    super.onPostExecute(success);

    mOnLoginListener.onLoginCompleted(success);
  }

  /**
   * Post execution task interface.
   */
  public interface OnLoginListener {
    void onLoginStarted();

    void onLoginCompleted(boolean success);
  }
}
