package com.lanrotor.standin;

/** Backend stand-in routes of the app's Insurance area. */
class InsuranceRoutes {

	static void register() {
	}
}
