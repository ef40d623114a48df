// Stand-in for Google Fit's FitnessOptions (play-services-fitness is not served here): the scopes
// that the requested data types and access modes need.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class FitnessOptions {
    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private final Set<Scope> scopes;

    private FitnessOptions(Set<Scope> scopes) {
        this.scopes = Collections.unmodifiableSet(scopes);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Set<Scope> getScopes() {
        return scopes;
    }

    public static final class Builder {
        private final Set<Scope> scopes = new HashSet<>();

        public Builder addDataType(DataType dataType, int access) {
            scopes.add(new Scope("fitness." + dataType.getCategory() + (access == ACCESS_WRITE ? ".write" : ".read")));
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(new HashSet<>(scopes));
        }
    }
}
