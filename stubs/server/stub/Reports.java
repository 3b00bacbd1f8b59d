package stub;

/**
 * Routes of the stub server for Reports.
 */
class Reports {
	static void register() {
	}
}
