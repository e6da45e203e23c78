package com.lanrotor.standin;

/** Backend stand-in routes of the app's Shop area. */
class ShopRoutes {

	static void register() {
	}
}
