package stub;

/**
 * Routes of the stub server for Settings.
 */
class Settings {
	static void register() {
	}
}
