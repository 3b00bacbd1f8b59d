package stub;

/**
 * Routes of the stub server for Actions.
 */
class Actions {
	static void register() {
	}
}
