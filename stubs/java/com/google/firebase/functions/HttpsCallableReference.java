// Stand-in for Firebase Cloud Functions (firebase-functions): a call answers with the JSON of /functions/<name>.json (stubs/resources) as a HashMap, or fails NOT_FOUND without that file.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpsCallableReference {
	private final String name;

	HttpsCallableReference(String name) {
		this.name = name;
	}

	/** The task is already complete when returned; the data sent is not used. */
	public Task<HttpsCallableResult> call(Object data) {
		String file = "/functions/" + name + ".json";
		try (InputStream in = HttpsCallableReference.class.getResourceAsStream(file)) {
			if (in == null)
				return Tasks.forException(new FirebaseFunctionsException("NOT_FOUND",
						FirebaseFunctionsException.Code.NOT_FOUND, null));
			Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			// Only a JSON object can be served: an array or a primitive at the top level, or an
			// empty file, throws and fails the task with INTERNAL, while a real function may
			// return any JSON value.
			JsonObject json = new Gson().fromJson(reader, JsonObject.class);
			return Tasks.forResult(new HttpsCallableResult(toJava(json)));
		} catch (IOException | RuntimeException e) {
			return Tasks.forException(new FirebaseFunctionsException("INTERNAL",
					FirebaseFunctionsException.Code.INTERNAL, e.getMessage()));
		}
	}

	/** JSON to the types Firebase gives: HashMap, ArrayList, String, Boolean, Integer/Long or Double. */
	private static Object toJava(JsonElement element) {
		if (element.isJsonObject()) {
			HashMap<String, Object> map = new HashMap<>();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
				map.put(entry.getKey(), toJava(entry.getValue()));
			return map;
		}
		if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			List<Object> list = new ArrayList<>();
			for (JsonElement item : array)
				list.add(toJava(item));
			return list;
		}
		if (element.isJsonNull())
			return null;
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean())
			return primitive.getAsBoolean();
		if (primitive.isString())
			return primitive.getAsString();
		BigDecimal number = primitive.getAsBigDecimal();
		if (number.scale() <= 0) {
			long value = number.longValueExact();
			if (value == (int) value)
				return (int) value;
			return value;
		}
		return number.doubleValue();
	}
}
