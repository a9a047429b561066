/*
 * Handles a SET_VAR reply: field 3 is checked for OK and field 2 is read as the variable name. Any
 * other status is reported as a sprayer communication error, with field 3 passed as the error
 * code.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Handle the response to a SET_VAR command
 */
public class SetVariableRoute extends MessageRoute {
    public static final String KEY = "SET_VAR";

    public SetVariableRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        if (isOK(parts[3])) {
            String variableName = parts[2];

            switch (variableName) {

            }
        } else {
            handleError(parts[0], parts[3], R.string.problem_communicating_with_sprayer, null);
        }
    }
}
