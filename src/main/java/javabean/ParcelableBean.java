/*
 * Serialises any subclass by reflection. writeToParcel writes the runtime class name and then each
 * non-static field through writeValue. The shared CREATOR reads the name back, loads that class,
 * builds it with its no-argument constructor and sets the fields in the same walk, so values line
 * up by position. Subclasses need no parcel code of their own, but every field must hold a type
 * that writeValue accepts.
 */
package javabean;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the beans passed in Intents and Bundles: the parcel holds the bean's class name and
 * then each of its instance fields, in declaration order.
 */
public abstract class ParcelableBean implements Parcelable {

    public static final Creator<ParcelableBean> CREATOR = new Creator<ParcelableBean>() {
        @Override
        public ParcelableBean createFromParcel(Parcel in) {
            try {
                // The class name written first picks the subclass, so this one CREATOR serves
                // every bean.
                Class<?> type = Class.forName(in.readString(), true, ParcelableBean.class.getClassLoader());
                ParcelableBean bean = (ParcelableBean) type.newInstance();
                for (Field field : fields(type)) {
                    field.set(bean, in.readValue(type.getClassLoader()));
                }
                return bean;
            } catch (ReflectiveOperationException e) {
                // Reflection failures, such as a missing no-argument constructor, surface as an
                // unchecked exception.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ParcelableBean[] newArray(int size) {
            return new ParcelableBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getClass().getName());
        try {
            for (Field field : fields(getClass())) {
                out.writeValue(field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // getDeclaredFields lists only the fields the class itself declares, so fields a bean
        // inherits from another bean class are not parcelled.
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            // setAccessible lets the private bean fields be read and written.
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }
}
