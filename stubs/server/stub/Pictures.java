package stub;

/**
 * Routes of the stub server for Pictures.
 */
class Pictures {
	static void register() {
	}
}
