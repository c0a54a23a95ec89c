/*
 * Turns a HAL-formatted JSON string into an EventList, using one Gson instance built in the
 * constructor with the halarious serializer, deserializer and exclusion strategy.
 */
package tv.tape.android.lib.live.parsing;

import ch.halarious.core.HalDeserializer;
import ch.halarious.core.HalExclusionStrategy;
import ch.halarious.core.HalResource;
import ch.halarious.core.HalSerializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tv.tape.android.lib.live.model.EventList;

public class EventListHalConverter {

	private Gson gson;


	public EventListHalConverter() {
		GsonBuilder gsonBuilder = new GsonBuilder();

		gsonBuilder.registerTypeAdapter(HalResource.class, new HalSerializer());
		// The deserializer is bound to EventList, so a HalResource read back is built as that
		// class, which the cast in parseEventList relies on.
		gsonBuilder.registerTypeAdapter(HalResource.class, new HalDeserializer(EventList.class));
		gsonBuilder.setExclusionStrategies(new HalExclusionStrategy());

		gson = gsonBuilder.create();
	}


	public EventList parseEventList(String jsonString) {
		return (EventList) gson.fromJson(jsonString, HalResource.class);
	}

}
