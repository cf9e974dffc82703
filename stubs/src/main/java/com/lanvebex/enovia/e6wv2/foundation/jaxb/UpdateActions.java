// Stand-in for the platform's service framework enum UpdateActions: what a request does to an object.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public enum UpdateActions {
	CREATE, MODIFY, DELETE, NONE, CONNECT, DISCONNECT;
}
