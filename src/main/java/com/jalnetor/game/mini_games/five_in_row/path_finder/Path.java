package com.jalnetor.game.mini_games.five_in_row.path_finder;

import java.util.LinkedList;
import java.util.List;

/*
 This class defines the path of a single ant
 on the grid.
 */
@SuppressWarnings({"unchecked"})
public class Path extends LinkedList {
	public Path() {
		super();
	}

	// Records a step as an Integer; getArray relies on every element being one.
	public void add(final int i) {
		super.add(new Integer(i));
	}

	/**
	 * Will test Path class.
	 */
	public static void main(final String args[]) {
		Path pth = new Path();
		for (int i = 0; i < 10; i++) {
			pth.add(i);
		}
		System.out.println(pth);
	}

	public int[] getArray() {
		int[] array = new int[super.size()];
		int i = 0;
		for (Object anArray : this) {
			// Unboxing fails if an element other than an Integer was added through the raw list
			// methods.
			array[i] = (Integer) anArray;
			i++;
		}
		return array;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public Path(final List col) {
		super(col);
	}
}
