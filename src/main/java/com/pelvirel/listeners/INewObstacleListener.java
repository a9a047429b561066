/*
 * Empty interface with no methods, so implementers gain no behaviour from it.
 */
package com.pelvirel.listeners;

public interface INewObstacleListener { 
}
