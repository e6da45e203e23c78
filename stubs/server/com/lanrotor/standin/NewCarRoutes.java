package com.lanrotor.standin;

/** Backend stand-in routes of the app's NewCar area. */
class NewCarRoutes {

	static void register() {
	}
}
