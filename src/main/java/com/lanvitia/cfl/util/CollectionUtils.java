/*
 * Lookup, update and removal helpers for lists of Model objects, matched by getId. getObjectWithId
 * is the linear search that getObjectWithIds, deleteObjectWithId and deleteObjectWithIds build on.
 * The id and user-id extractors map a list to its keys. compare orders two nullable Comparables
 * with null first.
 */
package com.lanvitia.cfl.util;

import com.lanvitia.cfl.model.Model;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {

	/**
	 * Positions index straight into the list, so an out-of-range position throws from List.get,
	 * and a repeated position yields the same object twice.
	 */
	public static <T extends Model> List<T> getObjectInPosistions(List<T> objects, Iterable<Integer> positions) {
		
		List<T> objs = new ArrayList<T>();
		for (int position : positions) {
			objs.add(objects.get(position));
		}
		
		return objs;
	}
	
	/**
	 * Ids with no match are skipped, so the result can be shorter than ids; its order follows ids,
	 * not the list.
	 */
	public static <T extends Model> List<T> getObjectWithIds(List<T> objects, Iterable<Integer> ids) {
		
		List<T> objs = new ArrayList<T>();
		for (int id : ids) {
			T objectWithId = getObjectWithId(objects, id);
			if (objectWithId != null) {
				objs.add(objectWithId);
			}
		}
		
		return objs;
	}
	

	/**
	 * newModel replaces the first element with the same id; if none matches, the list is left
	 * unchanged and newModel is not added.
	 */
	public static <T extends Model> void replaceModel(List<T> objects, T newModel) {
		
		int index = -1;
		for (int i = 0; i < objects.size(); i++) {
			T model = objects.get(i);
			if (model.getId() == newModel.getId()) {
				index = i;
				break;
			}
		}
		
		if (index > -1) {
			objects.set(index, newModel);
		}
	}
	
	public static List<Integer> getObjectIds(List<? extends Model> objects) {
		
		List<Integer> ids = new ArrayList<Integer>();
		for (Model obj : objects) {
			ids.add(obj.getId());
		}
		
		return ids;
	}
	
	public static List<Integer> getObjectUserIds(List<? extends Model> objects) {
		
		List<Integer> ids = new ArrayList<Integer>();
		for (Model obj : objects) {
			ids.add(obj.getUserId());
		}
		
		return ids;
	}
	
	/**
	 * Returns the first match of a linear scan, or null for a null list or when nothing matches.
	 */
	public static <T extends Model> T getObjectWithId(List<T> objects, int id) {
		
		if (objects != null) {
			for (T model : objects) {
				if (model.getId() == id) {
					return model;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Each id removes at most one element, the first one carrying that id.
	 */
	public static <T extends Model> void deleteObjectWithIds(List<T> objects, Iterable<Integer> ids) {
		
		for (int id : ids) {
			T model = getObjectWithId(objects, id);
			objects.remove(model);
		}
	}
	
	public static <T extends Model> void deleteObjectWithId(List<T> objects, int id) {
		
		T model = getObjectWithId(objects, id);
		objects.remove(model);
	}

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> int compare(Comparable<T> o1, Comparable<T> o2) {
    	// Null sorts before any value: compare(null, x) is -1, compare(x, null) is 1, and two
    	// nulls give 0.
    	if(o1 == null)
    		return o2 == null ? 0 : -1;
    	else if(o2 == null)
    		return 1;
    	// The raw cast lets compareTo accept o2, whose static type is Comparable<T> rather than T.
    	return ((Comparable)o1).compareTo(o2);
    }
    
	
	
}
