/*
 * Declares an empty service class that holds no state and defines no methods.
 */
package com.zenmedor.movingshop.service;

public class UserService {
}
