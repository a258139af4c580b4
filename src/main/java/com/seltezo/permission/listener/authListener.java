package com.seltezo.permission.listener;

/** Told when every requested permission is held. */
public interface authListener {
	void success();
}
