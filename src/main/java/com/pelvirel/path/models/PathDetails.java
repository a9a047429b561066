/*
 * Empty base type shared by recorded and smart guide path details.
 */
package com.pelvirel.path.models;

public class PathDetails {
}
