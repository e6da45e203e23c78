package com.lanrotor.standin;

/** Backend stand-in routes of the app's FourBao area. */
class FourBaoRoutes {

	static void register() {
	}
}
