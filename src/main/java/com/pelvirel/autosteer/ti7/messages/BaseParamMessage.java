/*
 * Adds an ordered parameter list that starts empty; subclasses fill it by position.
 */
package com.pelvirel.autosteer.ti7.messages;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseParamMessage extends BaseMessage{

    public List<Param> params = new ArrayList<Param>();
}
