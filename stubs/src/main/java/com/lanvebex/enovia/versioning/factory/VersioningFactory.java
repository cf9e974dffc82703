// Stand-in for the platform's versioning factory: versions are the kernel's revisions of an object.
package com.lanvebex.enovia.versioning.factory;

import com.lanvebex.enovia.versioning.interfaces.IRequestAddVersion;
import com.lanvebex.enovia.versioning.interfaces.IRequestLastVersion;
import com.lanvebex.enovia.versioning.interfaces.IVersioningServices;
import com.lanvebex.enovia.versioning.util.ENOVersioningException;
import com.lanvebex.enovia.versioning.util.ENOVersioningOptions;
import com.lanvebex.enovia.versioning.util.ENOVersioningSemanticRelationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.kernel.Kernel;
import matrix.kernel.KernelException;

public class VersioningFactory {
	private static final class Request implements IRequestLastVersion, IRequestAddVersion {
		final String id;
		final List<String> candidates = new ArrayList<>();
		String newId;

		Request(String id) {
			this.id = id;
		}

		public String getVersionId() {
			return id;
		}

		public List<String> getCandidateVersionIds() {
			return candidates;
		}

		public String getNewVersionId() {
			return newId;
		}
	}

	public static IVersioningServices getVersioningServices() {
		return new IVersioningServices() {
			public IRequestLastVersion newRequestLastVersion(String id) {
				return new Request(id);
			}

			public void getLastVersions(Context context, int semantics, Map requests) throws ENOVersioningException {
				try {
					synchronized (Kernel.get()) {
						for (Object r : requests.values()) {
							Request req = (Request) r;
							Kernel.Bus last = Kernel.get().lastRevision(Kernel.get().bus(req.id));
							if (!last.id.equals(req.id))
								req.candidates.add(last.id);
						}
					}
				} catch (KernelException e) {
					throw new ENOVersioningException(e.getMessage());
				}
			}

			public IRequestAddVersion newRequestAddVersion(String id, String policy,
					Map<String, ENOVersioningSemanticRelationType> rules) {
				return new Request(id);
			}

			public void addVersions(Context context, ENOVersioningOptions options, Map requests)
					throws ENOVersioningException {
				try {
					synchronized (Kernel.get()) {
						for (Object r : requests.values()) {
							Request req = (Request) r;
							req.newId = Kernel.get().revise(context, Kernel.get().bus(req.id)).id;
						}
					}
				} catch (KernelException e) {
					throw new ENOVersioningException(e.getMessage());
				}
			}
		};
	}
}
