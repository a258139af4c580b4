package com.dornebex.login;

import java.util.HashMap;

/**
 * Builds the requests of the real-name and phone certification.
 */
public interface IUserModel {

	Request reqCertificationById(String params);

	Request getCertificationCode(String params);

	Request reqCertification(String params);

	/** One request: its route and its form fields. */
	class Request {
		public final String route;
		public final HashMap<String, String> fields;

		public Request(String route, HashMap<String, String> fields) {
			this.route = route;
			this.fields = fields;
		}
	}
}
