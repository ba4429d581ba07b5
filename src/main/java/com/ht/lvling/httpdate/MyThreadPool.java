/*
 * Shared pool of four worker threads; tasks beyond four wait in the pool's queue until a thread is
 * free.
 */
package com.ht.lvling.httpdate;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台线程池。
 */
public class MyThreadPool {
	private static final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static Future<?> submit(Runnable task) {
		return pool.submit(task);
	}
}
