package com.lanrotor.standin;

/** Backend stand-in routes of the app's Addr area. */
class AddrRoutes {

	static void register() {
	}
}
