package stub;

/**
 * Routes of the stub server for Weather.
 */
class Weather {
	static void register() {
	}
}
