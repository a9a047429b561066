/*
 * Lazily creates and returns one shared UserService built with its default DAOs and API service.
 */
package com.pelvirel.services;

public class UserServiceFactory {
	private static UserService sUserService;
	
	public static UserService getInstance(){
		if (sUserService != null){
			return sUserService;
		}
		
		sUserService = new UserService(null, null, null);
		return sUserService;
	}
}
