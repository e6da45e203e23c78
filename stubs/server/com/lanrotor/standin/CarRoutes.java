package com.lanrotor.standin;

/** Backend stand-in routes of the app's Car area. */
class CarRoutes {

	static void register() {
	}
}
