/*
 * A checked exception with no message or data; LocationProvider.getLocation throws it.
 */
package com.team.s.sweettalk.common.location;

public class NoLocationException extends Exception {
}
