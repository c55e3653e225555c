// Stand-in for the Xamarin.Android runtime, which hosts this app's Java peers and can't be had
// here: where that runtime binds each peer's native n_ methods with JNI RegisterNatives, this java
// agent rewrites them, as each IGCUserPeer class is defined, into calls of Runtime.call.
package mono.android;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Arrays;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;

/**
 * Rewrites only classes that list IGCUserPeer among their own direct interfaces and returns null
 * for all others, which keeps their bytes; each native n_ method gets a body that boxes its
 * arguments, calls Runtime.call with this, the class, name and descriptor, then pops or unboxes
 * the result.
 */
public final class NativeBinder implements ClassFileTransformer {
    private static final String PEER = "mono/android/IGCUserPeer";
    private static final Method CALL = Method.getMethod(
            "Object call(Object, Class, String, String, Object[])");

    private NativeBinder() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) {
        instrumentation.addTransformer(new NativeBinder());
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        // Classes that the rewriting itself loads are never peers; skip them before using ASM.
        if (className == null || className.startsWith("org/objectweb/asm/")
                || !new String(bytes, StandardCharsets.ISO_8859_1).contains(PEER)) {
            return null;
        }
        ClassReader reader = new ClassReader(bytes);
        if (!Arrays.asList(reader.getInterfaces()).contains(PEER)) {
            return null;
        }
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                if ((access & Opcodes.ACC_NATIVE) == 0 || !name.startsWith("n_")) {
                    return super.visitMethod(access, name, descriptor, signature, exceptions);
                }
                access &= ~Opcodes.ACC_NATIVE;
                GeneratorAdapter body = new GeneratorAdapter(
                        super.visitMethod(access, name, descriptor, signature, exceptions), access, name, descriptor);
                body.visitCode();
                body.loadThis();
                body.push(Type.getObjectType(className));
                body.push(name);
                body.push(descriptor);
                body.loadArgArray();
                body.invokeStatic(Type.getObjectType("mono/android/Runtime"), CALL);
                Type returned = Type.getReturnType(descriptor);
                if (returned.getSort() == Type.VOID) {
                    body.pop();
                } else {
                    body.unbox(returned);
                }
                body.returnValue();
                body.endMethod();
                return null;
            }
        }, 0);
        return writer.toByteArray();
    }
}
