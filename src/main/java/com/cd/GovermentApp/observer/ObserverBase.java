/*
 * Base for observers that SubjectBase notifies through update with any arguments; the stored
 * subject is optional.
 */
package com.cd.GovermentApp.observer;

import com.cd.GovermentApp.observer.subject.SubjectBase;

public abstract class ObserverBase {

    private SubjectBase mSubject;

    public ObserverBase(SubjectBase subject) {
        mSubject = subject;
    }

    public ObserverBase() {
    }

    public abstract void update(Object... objects);

}
