package stub;

/**
 * Routes of the stub server for Weibo.
 */
class Weibo {
	static void register() {
	}
}
