/*
 * Collects a component's description (the interfaces it provides, its dependencies, type,
 * instantiation, factory and published interfaces) and turns it into a ComponentDefinition. Both
 * constructors put a primary key plus extra keys into interfaces and pass each extra to
 * checkNotNull. addDependency rejects a dependency on any key the component itself provides. build
 * requires factory to be set.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;

public final class ComponentBuilder {
    public String name = null;
    public final HashSet interfaces = new HashSet();
    public final HashSet dependencies = new HashSet();
    public int type = 0;
    public int instantiation = 0;
    public SettingsListener factory;
    public final HashSet publishedInterfaces = new HashSet();

    public ComponentBuilder(Class cls, Class[] classes) {
        this.interfaces.add(QualifiedKey.of(cls));
        for (Class cls1 : classes) {
            DisplayUtils.checkNotNull(cls1, "Null interface");
            this.interfaces.add(QualifiedKey.of(cls1));
        }
    }

    public final void addDependency(ComponentDependency dependency) {
        if (!this.interfaces.contains(dependency.key)) {
            this.dependencies.add(dependency);
        } else {
            // A component depending on a key it also provides would need itself in order to be
            // built, so such a dependency is refused.
            ConstantsAndHelpers.throwIllegalArgumentMessage("Components are not allowed to depend on interfaces they themselves provide.");
        }
    }

    public final ComponentDefinition build() {
        if ((this.factory != null ? 1 : 0) != 0) {
            // interfaces and dependencies are copied into new sets, so later changes to the
            // builder do not reach the definition. publishedInterfaces is passed as the same set.
            return new ComponentDefinition(
                    this.name,
                    new HashSet(this.interfaces),
                    new HashSet(this.dependencies),
                    this.type,
                    this.instantiation,
                    this.factory,
                    this.publishedInterfaces);
        }
        // If ErrorReporter.fail returns normally, the caller gets null.
        ErrorReporter.fail("Missing required property: factory.");
        return null;
    }

    public ComponentBuilder(QualifiedKey primaryInterface, QualifiedKey[] additionalInterfaces) {
        this.interfaces.add(primaryInterface);
        for (QualifiedKey key : additionalInterfaces) {
            // Every extra key is checked first, and then all of them are added in one call.
            DisplayUtils.checkNotNull(key, "Null interface");
        }
        Collections.addAll(this.interfaces, additionalInterfaces);
    }
}
