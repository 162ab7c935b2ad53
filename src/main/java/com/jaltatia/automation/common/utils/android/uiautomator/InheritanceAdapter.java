package com.jaltatia.automation.common.utils.android.uiautomator;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Writes a value's class name beside its fields, and reads the value back as that class, so that a
 * field declared as an interface or base class keeps its concrete class across the JSON files.
 */
public class InheritanceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

	private static final String CLASS_NAME = "class";

	@Override
	public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject jsonObject = context.serialize(src, src.getClass()).getAsJsonObject();
		jsonObject.addProperty(CLASS_NAME, src.getClass().getName());
		return jsonObject;
	}

	@Override
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		String className = json.getAsJsonObject().get(CLASS_NAME).getAsString();
		try {
			return context.deserialize(json, Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw new JsonParseException("Unknown class " + className, e);
		}
	}
}
