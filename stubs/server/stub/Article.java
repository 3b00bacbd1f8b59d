package stub;

/**
 * Routes of the stub server for Article.
 */
class Article {
	static void register() {
	}
}
