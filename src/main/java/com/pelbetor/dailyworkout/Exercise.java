/*
 * Plain holder for one exercise. Only the name is fixed at construction; title, target muscles and
 * hints stay null until their setters are called.
 */
package com.pelbetor.dailyworkout;

/**
 * One exercise of a set: its name (which also names its animation and audio resources), title,
 * target muscles and hints.
 */
public class Exercise {
	private String _name;
	private String _title;
	private String _target;
	private String _hints;

	public Exercise(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public String getTarget() {
		return _target;
	}

	public void setTarget(String target) {
		_target = target;
	}

	public String getHints() {
		return _hints;
	}

	public void setHints(String hints) {
		_hints = hints;
	}
}
