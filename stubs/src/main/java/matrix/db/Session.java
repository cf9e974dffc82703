// Stand-in for the platform kernel's session of a context: its language.
package matrix.db;

public class Session {
	private final String language;

	public Session(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}
}
