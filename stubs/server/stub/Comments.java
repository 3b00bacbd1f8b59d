package stub;

/**
 * Routes of the stub server for Comments.
 */
class Comments {
	static void register() {
	}
}
