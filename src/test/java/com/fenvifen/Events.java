package com.fenvifen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvifen.stand.ShadowAvcComm;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

/**
 * Test helper: records the SDK's callbacks (any callback interface, through a proxy) in the order
 * they arrive, and waits for them while the main looper runs.
 */
final class Events {

	private final List<Object[]> list = new ArrayList<>();

	@SuppressWarnings("unchecked")
	<T> T of(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
			if (m.getDeclaringClass() == Object.class)
				return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : type.getName();
			Object[] e = new Object[1 + (args == null ? 0 : args.length)];
			e[0] = m.getName();
			if (args != null)
				System.arraycopy(args, 0, e, 1, args.length);
			synchronized (list) {
				list.add(e);
			}
			return null;
		});
	}

	/** The callbacks so far, as "Name(arg,...)". */
	List<String> names() {
		List<String> names = new ArrayList<>();
		synchronized (list) {
			for (Object[] e : list)
				names.add(e[0] + Arrays.toString(Arrays.copyOfRange(e, 1, e.length)).replace('[', '(').replace(']', ')'));
		}
		return names;
	}

	/** The callbacks start with these texts, in this order (others may come between). */
	void assertInOrder(String... expected) {
		List<String> names = names();
		int at = 0;
		for (String e : expected) {
			while (at < names.size() && !names.get(at).startsWith(e))
				at++;
			if (at++ >= names.size())
				fail(e + " not in order in " + names);
		}
	}

	int count(String name) {
		return all(name).size();
	}

	/** The arguments of each callback with this name. */
	List<Object[]> all(String name) {
		List<Object[]> found = new ArrayList<>();
		synchronized (list) {
			for (Object[] e : list)
				if (e[0].equals(name))
					found.add(Arrays.copyOfRange(e, 1, e.length));
		}
		return found;
	}

	/** Waits for the n-th callback with this name and gives its arguments. */
	Object[] await(String name, int n) {
		until(() -> name + " #" + n + " in " + names(), () -> count(name) >= n);
		return all(name).get(n - 1);
	}

	Object[] await(String name) {
		return await(name, 1);
	}

	/** Waits for the stand-in to receive a request with this name and gives its arguments. */
	static Object[] request(String name) {
		until("request " + name, () -> !ShadowAvcComm.requests(name).isEmpty());
		return ShadowAvcComm.requests(name).get(0);
	}

	static void until(String what, BooleanSupplier done) {
		until(() -> what, done);
	}

	static void until(Supplier<String> what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what.get() + "; requests " + ShadowAvcComm.requests());
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A value of the stand-in's data file, by XPath, e.g. "//user[@id='zhangsan']/@name". */
	static String data(String xpath) {
		return data(System.getProperty("stand.data", "stubs/avc-server.xml"), xpath);
	}

	static String data(String file, String xpath) {
		try {
			return XPathFactory.newInstance().newXPath().evaluate(xpath,
					DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
