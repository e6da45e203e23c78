package com.lanrotor.standin;

/** Backend stand-in routes of the app's Account area. */
class AccountRoutes {

	static void register() {
	}
}
