/*
 * Supplies a SprayController to callers that need one.
 */
package com.pelvirel.listeners;

import com.pelvirel.spraying.controllers.SprayController;

public interface ISprayController {
    SprayController getSprayController();
}
