// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.common.base.Throwables;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Posting stops at the first listener that leaves the event cancelled, and the annotation has no
 * receiveCanceled option, unlike Forge, whose bus can still deliver cancelled events to listeners
 * that ask for them.
 */
public class EventBus implements IEventBus {
    private record Listener(Class<?> eventType, EventPriority priority, Object target, Method method) {
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<Class<?>, List<Listener>> byEventClass = new HashMap<>();

    @Override
    public void register(Object target) {
        if (!registered.add(target)) {
            return;
        }
        boolean isClass = target instanceof Class<?>;
        Class<?> owner = isClass ? (Class<?>) target : target.getClass();
        for (Method method : owner.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null) {
                continue;
            }
            listeners.add(new Listener(method.getParameterTypes()[0], subscribe.priority(), isClass ? null : target, method));
        }
        byEventClass.clear();
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : byEventClass.computeIfAbsent(event.getClass(), this::listenersOf)) {
            if (event.isCanceled()) {
                break;
            }
            try {
                listener.method().invoke(listener.target(), event);
            } catch (InvocationTargetException e) {
                Throwables.throwIfUnchecked(e.getCause());
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }

    private List<Listener> listenersOf(Class<?> eventClass) {
        return listeners.stream()
                .filter(listener -> listener.eventType().isAssignableFrom(eventClass))
                .sorted(Comparator.comparing(Listener::priority))
                .toList();
    }
}
