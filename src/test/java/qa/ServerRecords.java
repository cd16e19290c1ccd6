package qa;

/** What the server stand-in has stored, read by the tests (package qa reaches its records). */
public class ServerRecords {

	/** A field of the stored user with that user name (e.g. "babyName"), or null when there is no such user. */
	public static String user(QaServer server, String userName, String field) {
		for (QaServer.User u : server.users.values()) {
			if (u.userName.equals(userName)) {
				try {
					return String.valueOf(QaServer.User.class.getDeclaredField(field).get(u));
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		return null;
	}

	/** The stored feedback rows, each {userId, content, time}. */
	public static java.util.List<String[]> feedback(QaServer server) {
		synchronized (server) {
			return new java.util.ArrayList<String[]>(server.feedback);
		}
	}

	/** Fields of the stored question with that content, joined by spaces (e.g. "babyAge location"). */
	public static String question(QaServer server, String content, String fields) {
		StringBuilder sb = new StringBuilder();
		for (QaServer.Question q : server.questions.values()) {
			for (String field : q.content.equals(content) ? fields.split(" ") : new String[0]) {
				try {
					sb.append(sb.length() > 0 ? " " : "").append(QaServer.Question.class.getDeclaredField(field).get(q));
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		return sb.toString();
	}
}
