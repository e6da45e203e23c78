package com.lanrotor.standin;

/** Backend stand-in routes of the app's Gas area. */
class GasRoutes {

	static void register() {
	}
}
