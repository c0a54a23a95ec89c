/*
 * Lazily created shared instance that hands each event-list parse to a new EventListHalConverter.
 */
package tv.tape.android.lib.live.parsing;

import tv.tape.android.lib.live.model.EventList;

public class JsonModelBuilder {

	private static JsonModelBuilder instance = null;


	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized JsonModelBuilder getInstance() {
		if (instance == null) {
			instance = new JsonModelBuilder();
		}
		return instance;
	}



	public EventList parseEventList(String jsonEventList) throws Exception {

		//parse data of EventList from json String
		return new EventListHalConverter().parseEventList(jsonEventList);

	}

}
