/*
 * Creates ViewModels for ViewModelProvider by reflection. With no stored arguments it calls the
 * public no-argument constructor. Otherwise it looks up the public constructor whose parameter
 * types are exactly the arguments' runtime classes and calls it with them. Any failure is rethrown
 * as a RuntimeException naming the class.
 */
package com.pelvirel.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import java.lang.reflect.Constructor;

public class SmartGuideViewModelFactory implements ViewModelProvider.Factory {

    final Object[] mConstructorParams;

    public SmartGuideViewModelFactory(Object... constructorParams) {
        this.mConstructorParams = constructorParams;
    }

    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            if (mConstructorParams == null || mConstructorParams.length == 0) {
                return modelClass.newInstance();
            } else {
                final Class<?>[] types = new Class<?>[mConstructorParams.length];
                for (int i = 0; i < mConstructorParams.length; i++) {
                    // getConstructor needs exact types, so an Integer argument won't match an int
                    // or Number parameter. A null argument throws here, and the catch below wraps
                    // that exception.
                    types[i] = mConstructorParams[i].getClass();
                }

                final Constructor<T> resultConstructor = modelClass.getConstructor(types);
                return resultConstructor.newInstance(mConstructorParams);
            }

        } catch (Exception e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
