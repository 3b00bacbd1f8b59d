package stub;

/**
 * Routes of the stub server for Push.
 */
class Push {
	static void register() {
	}
}
