// Stand-in for the Kakao SDK's ResponseBodyArray: a reply's JSON array, turned element by element
// into a list by an ArrayConverter; one element that fails fails the whole list.
package com.kakao.network.response;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ResponseBodyArray {

	public interface ArrayConverter<F, T> {
		F fromArray(JSONArray array, int index) throws ResponseBody.ResponseBodyException;

		T convert(F source) throws ResponseBody.ResponseBodyException;
	}

	private final JSONArray array;

	public ResponseBodyArray(JSONArray array) {
		this.array = array;
	}

	public <F, T> List<T> getConvertedList(ArrayConverter<F, T> converter) throws ResponseBody.ResponseBodyException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(converter.convert(converter.fromArray(array, i)));
		}
		return list;
	}
}
