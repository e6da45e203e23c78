package com.lanrotor.standin;

/** Backend stand-in routes of the app's Core area. */
class CoreRoutes {

	static void register() {
	}
}
