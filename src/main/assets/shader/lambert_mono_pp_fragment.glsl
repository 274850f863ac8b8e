precision mediump float;

uniform vec3 u_MatAmbientColorPlusAmbientLightColor;
uniform vec3 u_LightVector;
uniform vec3 u_LightColor;
uniform vec4 u_MatDiffuseColor;

varying vec3 v_Position;
varying vec3 v_Normal;

void main()
{
    vec3 normal = normalize(v_Normal);
    vec3 light = u_MatAmbientColorPlusAmbientLightColor
            + u_LightColor * max(dot(normal, u_LightVector), 0.0);
    gl_FragColor = vec4(u_MatDiffuseColor.rgb * light, u_MatDiffuseColor.a);
}
