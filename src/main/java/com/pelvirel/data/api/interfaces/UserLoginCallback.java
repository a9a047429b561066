/*
 * Receives a login result: the token on success or an error message string on failure.
 */
package com.pelvirel.data.api.interfaces;

import com.pelvirel.data.api.models.ApiToken;

public interface UserLoginCallback {
    void loginResponse(ApiToken apiToken);
    void loginError(String loginError);
}
