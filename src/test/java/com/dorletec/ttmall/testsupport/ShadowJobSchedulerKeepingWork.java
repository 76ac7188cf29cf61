package com.dorletec.ttmall.testsupport;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * The phone's job scheduler: Robolectric's keeps the scheduled jobs but drops an enqueued job's work
 * and never runs a job. This one keeps the work, and {@link #runPending()} (the runner's {@code wait})
 * runs each pending job as a phone does: it creates and binds the job's service and starts the job
 * through the service's binder (so {@code onStartJob} comes on the main thread), hands it its work
 * when it asks, and destroys the service once the job is finished or its work is all taken.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowJobSchedulerKeepingWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    private static final Map<Integer, JobInfo> pending = new LinkedHashMap<>();
    private static final Map<Integer, Queue<JobWorkItem>> work = new HashMap<>();
    private static final Set<ServiceController<? extends Service>> done = new LinkedHashSet<>();

    @Override
    @Implementation
    public int schedule(JobInfo job) {
        synchronized (pending) {
            pending.put(job.getId(), job);
        }
        return super.schedule(job);
    }

    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem item) {
        synchronized (pending) {
            work.computeIfAbsent(job.getId(), id -> new ArrayDeque<>()).add(item);
        }
        return super.enqueue(job, item);
    }

    @Override
    @Implementation
    public void cancel(int id) {
        synchronized (pending) {
            pending.remove(id);
            work.remove(id);
        }
        super.cancel(id);
    }

    /** Runs the jobs scheduled since the last call and names their services; finished jobs' services are destroyed. */
    @SuppressWarnings("unchecked")
    public static List<String> runPending() throws Exception {
        List<JobInfo> due;
        synchronized (pending) {
            due = new ArrayList<>(pending.values());
            pending.clear();
            done.forEach(ServiceController::destroy);
            done.clear();
        }
        List<String> started = new ArrayList<>();
        for (JobInfo job : due) {
            started.add(job.getService().getClassName());
            Intent bind = new Intent().setComponent(job.getService());
            ServiceController<? extends Service> service = Robolectric.buildService(
                    (Class<? extends Service>) Class.forName(job.getService().getClassName()), bind).create();
            IJobService engine = IJobService.Stub.asInterface(service.get().onBind(bind));
            engine.startJob(new JobParameters(callback(job.getId(), service), null, job.getId(), job.getExtras(),
                    job.getTransientExtras(), job.getClipData(), job.getClipGrantFlags(), false, false, false,
                    null, null, null));
        }
        return started;
    }

    /** The scheduler's side of a running job: hands out its work, hears it completed and finished. */
    private static Binder callback(int id, ServiceController<? extends Service> service) {
        IInterface[] answer = new IInterface[1];
        Binder binder = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return answer[0];
            }
        };
        answer[0] = (IInterface) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class<?>[] {IJobCallback.class}, (proxy, method, args) -> {
                    synchronized (pending) {
                        switch (method.getName()) {
                            case "asBinder":
                                return binder;
                            case "dequeueWork":
                                JobWorkItem next = work.containsKey(id) ? work.get(id).poll() : null;
                                if (next == null) {
                                    done.add(service);
                                }
                                return next;
                            case "completeWork":
                                return true;
                            case "jobFinished":
                                done.add(service);
                                return null;
                            default:
                                return null;
                        }
                    }
                });
        return binder;
    }

    @Resetter
    public static void reset() {
        synchronized (pending) {
            pending.clear();
            work.clear();
            done.clear();
        }
    }
}
