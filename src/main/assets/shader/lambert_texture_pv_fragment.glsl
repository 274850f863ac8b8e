precision mediump float;

uniform sampler2D u_MatDiffuseTextureUnit;

varying vec3 v_Light;
varying vec2 v_TextureCoordinates;

void main()
{
    vec4 diffuse = texture2D(u_MatDiffuseTextureUnit, v_TextureCoordinates);
    gl_FragColor = vec4(diffuse.rgb * v_Light, diffuse.a);
}
