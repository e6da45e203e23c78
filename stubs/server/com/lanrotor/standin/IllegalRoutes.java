package com.lanrotor.standin;

/** Backend stand-in routes of the app's Illegal area. */
class IllegalRoutes {

	static void register() {
	}
}
