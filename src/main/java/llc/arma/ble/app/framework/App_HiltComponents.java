/*
 * Declares the Dagger component tree for the app's Hilt setup. SingletonC is the root.
 * ActivityRetainedC and ServiceC sit under it, ActivityC and ViewModelC under ActivityRetainedC,
 * FragmentC and ViewC under ActivityC, and ViewWithFragmentC under FragmentC. A parent learns of a
 * child by installing the child's BuilderModule, whose subcomponents attribute declares the child
 * and whose @Binds method exposes the child's Builder as the matching Hilt builder interface.
 * Parents also implement entry-point interfaces that hand those builders to Hilt's component
 * managers, so each child is built from an instance of its parent. The app's own modules enter at
 * the root and at the two view-model levels.
 */
package llc.arma.ble.app.framework;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import llc.arma.ble.app.framework.di.DatabaseModule;
import llc.arma.ble.app.framework.di.RepositoryBinding;
import llc.arma.ble.app.ui.MainActivity_GeneratedInjector;
import llc.arma.ble.app.ui.screen.ble.BleListViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.connection.ConnectionViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerAccelViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerHistoryViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerSpectreViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.inspection.host.HostViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.inspection.host.view.HostHistoryViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.inspection.host.view.table.BleTableEditViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.inspection.thermometer.ThermometerViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.inspection.thermometer.view.TemperatureHistoryViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.password.ChangePasswordViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.rotation.delete.RotationDeleteViewModel_HiltModules;
import llc.arma.ble.app.ui.screen.rotation.statistic.RotationStatisticViewModel_HiltModules;

public final class App_HiltComponents {
  /**
   * Private and empty so the class serves only as a namespace for the nested components and
   * modules.
   */
  private App_HiltComponents() {
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Dagger implements this builder from the inherited interface, and
     * ViewWithFragmentCBuilderModule binds it to ViewWithFragmentComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC. Installing ViewWithFragmentCBuilderModule is what lets the
   * ViewWithFragmentComponentBuilderEntryPoint return a builder. Without that module the entry
   * point would have no binding and the graph would not compile.
   */
  @Subcomponent(
      modules =
          App_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC through ViewCBuilderModule, so views built here see activity bindings but
   * none from any fragment.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          AccelerometerAccelViewModel_HiltModules.BindsModule.class,
          AccelerometerHistoryViewModel_HiltModules.BindsModule.class,
          AccelerometerSpectreViewModel_HiltModules.BindsModule.class,
          AccelerometerViewModel_HiltModules.BindsModule.class,
          BeaconViewModel_HiltModules.BindsModule.class,
          BleListViewModel_HiltModules.BindsModule.class,
          BleTableEditViewModel_HiltModules.BindsModule.class,
          ChangePasswordViewModel_HiltModules.BindsModule.class,
          ConnectionViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HostHistoryViewModel_HiltModules.BindsModule.class,
          HostViewModel_HiltModules.BindsModule.class,
          RotationDeleteViewModel_HiltModules.BindsModule.class,
          RotationStatisticViewModel_HiltModules.BindsModule.class,
          TemperatureHistoryViewModel_HiltModules.BindsModule.class,
          ThermometerViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Bound to ViewModelComponentBuilder by ViewModelCBuilderModule, which ActivityRetainedC
    // installs, so view-model components are built from the retained component rather than from
    // ActivityC.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          App_HiltComponents.FragmentCBuilderModule.class,
          App_HiltComponents.ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, MainActivity_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Retained component between the root and ActivityC. Besides its two builder modules it installs
   * one KeyModule per view model, fifteen in all, plus the lifecycle and SavedStateHandle wrapper
   * modules. Because ViewModelC is a child here rather than of ActivityC, view-model components
   * draw on retained-scope bindings and never on activity-scoped ones.
   */
  @Subcomponent(
      modules = {
          AccelerometerAccelViewModel_HiltModules.KeyModule.class,
          AccelerometerHistoryViewModel_HiltModules.KeyModule.class,
          AccelerometerSpectreViewModel_HiltModules.KeyModule.class,
          AccelerometerViewModel_HiltModules.KeyModule.class,
          App_HiltComponents.ActivityCBuilderModule.class,
          App_HiltComponents.ViewModelCBuilderModule.class,
          BeaconViewModel_HiltModules.KeyModule.class,
          BleListViewModel_HiltModules.KeyModule.class,
          BleTableEditViewModel_HiltModules.KeyModule.class,
          ChangePasswordViewModel_HiltModules.KeyModule.class,
          ConnectionViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HostHistoryViewModel_HiltModules.KeyModule.class,
          HostViewModel_HiltModules.KeyModule.class,
          RotationDeleteViewModel_HiltModules.KeyModule.class,
          RotationStatisticViewModel_HiltModules.KeyModule.class,
          TemperatureHistoryViewModel_HiltModules.KeyModule.class,
          ThermometerViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Exposed to the root through ActivityRetainedCBuilderModule, which backs SingletonC's
    // ActivityRetainedComponentBuilderEntryPoint.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Sibling of ActivityRetainedC under the root, so service bindings can use singleton ones but
   * never activity, fragment, view or view-model ones.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          App_HiltComponents.ActivityRetainedCBuilderModule.class,
          App_HiltComponents.ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          RepositoryBinding.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, App_GeneratedInjector {
  }

  @Module(
      subcomponents = App_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, which makes FragmentC its child.
   */
  @Module(
      subcomponents = App_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC alongside FragmentCBuilderModule, so ViewC and FragmentC are siblings.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, not ActivityC, which places ViewModelC beside ActivityC.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, linking the activity branch to the retained component.
   */
  @Module(
      subcomponents = App_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, forming the first link below the root.
   */
  @Module(
      subcomponents = App_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, giving services a path to the root that skips the activity branch.
   */
  @Module(
      subcomponents = App_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
