// Stand-in for the platform kernel's per-session state: pushed contexts, the open transaction (with
// the store's state at its start, restored on abort) and the jobs that run after it commits.
package matrix.kernel;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import matrix.db.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Sessions {
	private static final Logger LOG = LoggerFactory.getLogger(Sessions.class);

	private static final class State {
		final Deque<String> pushed = new ArrayDeque<>();
		int depth;
		Kernel.Snapshot snapshot;
		final List<Object[]> jobs = new ArrayList<>();
	}

	private static final Map<Context, State> STATES = new WeakHashMap<>();

	private Sessions() {
	}

	private static synchronized State of(Context ctx) {
		return STATES.computeIfAbsent(ctx, c -> new State());
	}

	/** Switches the context to the super user or to a person of the kernel. */
	public static void push(Context ctx, String user) {
		if (!Kernel.SUPER_USER.equals(user) && !Kernel.get().persons.containsKey(user))
			throw new KernelException("Person '" + user + "' does not exist");
		of(ctx).pushed.push(ctx.getUser());
		ctx.setUser(user);
	}

	public static void pop(Context ctx) {
		State s = of(ctx);
		if (s.pushed.isEmpty())
			throw new KernelException("No context to pop: context of '" + ctx.getUser() + "' was never pushed");
		ctx.setUser(s.pushed.pop());
	}

	public static void start(Context ctx) {
		State s = of(ctx);
		if (s.depth++ == 0)
			s.snapshot = Kernel.get().snapshot();
	}

	public static void commit(Context ctx) {
		State s = of(ctx);
		if (s.depth > 0 && --s.depth == 0) {
			s.snapshot = null;
			runJobs(ctx);
		}
	}

	public static void abort(Context ctx) {
		State s = of(ctx);
		if (s.depth == 0)
			return;
		s.depth = 0;
		Kernel.get().restore(s.snapshot);
		s.snapshot = null;
		s.jobs.clear();
	}

	public static void submit(Context ctx, Object target, String method, Object[] args) {
		of(ctx).jobs.add(new Object[] { target, method, args });
	}

	/** Runs the submitted jobs now unless a transaction is open; they then run when it commits. */
	public static void runJobs(Context ctx) {
		State s = of(ctx);
		if (s.depth > 0)
			return;
		List<Object[]> jobs = new ArrayList<>(s.jobs);
		s.jobs.clear();
		for (Object[] job : jobs) {
			Object target = job[0];
			Object[] args = (Object[]) job[2];
			int arity = args == null ? 0 : args.length;
			try {
				Method found = null;
				for (Method m : target.getClass().getMethods())
					if (m.getName().equals(job[1]) && m.getParameterCount() == arity)
						found = m;
				if (found == null)
					throw new KernelException("No method " + job[1] + " with " + arity + " arguments");
				found.invoke(target, args);
			} catch (Exception e) {
				LOG.error("Post-transaction job {} failed", job[1], e);
			}
		}
	}
}
