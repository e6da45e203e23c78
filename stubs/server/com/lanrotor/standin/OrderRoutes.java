package com.lanrotor.standin;

/** Backend stand-in routes of the app's Order area. */
class OrderRoutes {

	static void register() {
	}
}
