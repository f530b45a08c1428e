/*
 * Declares an empty SwipeControllerActions class in the utils package, with no members.
 */
package com.brivebex.utils;

public class SwipeControllerActions {
}
